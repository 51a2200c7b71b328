package unnamed;

/** Texts of the game screens (farm, home room, item menu) and the resource-pack names. */
public final class Strings {

    /**
     * These are non-final statics, so screens may replace texts at run time. earned, currency and
     * notEnough keep their spaces because other text is joined to them. sell, sellButton and
     * sellQuestion hold the same text but are separate keys. landPack and imagePack are pack
     * names, not shown text, so changing them changes which pack is opened.
     */
    public static String allGood = "M\u1ecdi th\u1ee9 \u0111\u1ec1u \u1ed5n", alreadyPlacedHere = "V\u1eadt n\u00e0y \u0111\u00e3 \u1edf \u0111\u00e2y",
        amountPrompt = "Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng", animalPrefix = "Con", productPrefix = "S\u1ea3n ph\u1ea9m",
        specialPrefix = "\u0110\u1eb7c s\u1ea3n", arrangeItems = "S\u1eafp x\u1ebfp", placeItems = "\u0110\u1eb7t \u0111\u1ed3", editTiles = "S\u1eeda n\u1ec1n",
        back = "Tr\u1edf v\u1ec1", buy = "Mua", cancel = "H\u1ee7y", cannotPlaceHere = "Kh\u00f4ng th\u1ec3 \u0111\u1eb7t \u1edf \u0111\u00e2y",
        clearPlot = "D\u1ecdn \u00f4 \u0111\u1ea5t", close = "\u0110\u00f3ng", collectCoins = "Thu ti\u1ec1n",
        confirmClear = "C\u00e2y \u0111ang l\u1edbn. D\u1ecdn \u00f4 n\u00e0y?", confirmDelete = "X\u00f3a v\u1eadt n\u00e0y?", confirmEvent = "\u0110\u1ed3ng \u00fd?",
        earned = "B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c ", currency = " xu", decorate = "Trang tr\u00ed", invite = "M\u1eddi",
        players = "Ng\u01b0\u1eddi ch\u01a1i", storage = "Kho", exit = "Tho\u00e1t", move = "Di chuy\u1ec3n", rotate = "Xoay",
        delete = "X\u00f3a", place = "\u0110\u1eb7t", feed = "Cho \u0103n", repair = "S\u1eeda", treat = "Ch\u1eefa b\u1ec7nh",
        finish = "Xong", next = "Ti\u1ebfp", reload = "T\u1ea3i l\u1ea1i", menu = "Menu", select = "Ch\u1ecdn",
        options = "T\u00f9y ch\u1ecdn", inputPrompt = "Nh\u1eadp", inventory = "\u0110\u1ed3 \u0111\u1ea1c",
        invalidPlot = "\u00d4 \u0111\u1ea5t kh\u00f4ng d\u00f9ng \u0111\u01b0\u1ee3c", landNotFound = "Kh\u00f4ng t\u00ecm th\u1ea5y n\u00f4ng tr\u1ea1i",
        leaveLand = "R\u1eddi n\u00f4ng tr\u1ea1i?", needsCare = "c\u1ea7n ch\u0103m s\u00f3c", needsCure = "b\u1ecb b\u1ec7nh",
        needsRepair = "c\u1ea7n s\u1eeda", needsFood = "\u0111\u00f3i", needsWall = "Ph\u1ea3i \u0111\u1eb7t s\u00e1t t\u01b0\u1eddng",
        no = "Kh\u00f4ng", yes = "C\u00f3", noItemsForMap = "Kh\u00f4ng c\u00f3 \u0111\u1ed3 cho n\u01a1i n\u00e0y", noMoreItems = "H\u1ebft \u0111\u1ed3 \u0111\u1ec3 th\u1ea3",
        noSeeds = "Kh\u00f4ng c\u00f3 h\u1ea1t gi\u1ed1ng", noTool = "Kh\u00f4ng c\u00f3 c\u00f4ng c\u1ee5", noWater = "Kh\u00f4ng c\u00f3 b\u00ecnh t\u01b0\u1edbi",
        notEnough = "Kh\u00f4ng \u0111\u1ee7 ", notOwnLand = "Kh\u00f4ng ph\u1ea3i n\u00f4ng tr\u1ea1i c\u1ee7a b\u1ea1n", nothingSelected = "Ch\u01b0a ch\u1ecdn g\u00ec",
        plotEmpty = "\u00d4 \u0111\u1ea5t tr\u1ed1ng", plotPlanted = "\u00d4 \u0111\u1ea5t \u0111\u00e3 gieo", plotInfo = "Th\u00f4ng tin \u00f4",
        question = "B\u1ea1n ch\u1eafc ch\u1ee9?", refuel = "N\u1ea1p", upgrade = "N\u00e2ng c\u1ea5p", water = "T\u01b0\u1edbi n\u01b0\u1edbc",
        waiting = "\u0110ang ch\u1edd", sell = "B\u00e1n", sellButton = "B\u00e1n", sellQuestion = "B\u00e1n",
        storeUpgrade = "N\u00e2ng c\u1ea5p c\u1eeda h\u00e0ng", tabBuildings = "Chu\u1ed3ng tr\u1ea1i", tend = "Ch\u0103m s\u00f3c", tabTools = "C\u00f4ng c\u1ee5",
        tabStorage = "Kho", tabSeeds = "H\u1ea1t gi\u1ed1ng", transferTitle = "Chuy\u1ec3n \u0111\u1ed3", transferText = "Chuy\u1ec3n \u0111\u1ed3 n\u00e0y?",
        landPack = "land", imagePack = "img";
}
