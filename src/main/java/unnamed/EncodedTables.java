/*
 * Holds text as int arrays that are turned back into strings by StringUtil.decode(int[]) wherever
 * they are used, plus two plain string constants, one of which, appTitle, serves as the
 * TextInputScreen ticker. Only the last three tables are read by the code shown here:
 * CommandDispatcher decodes them and compares the player's typed text against the results.
 */
package unnamed;

/**
 * Encoded string tables stored as int arrays and decoded with {@link StringUtil#decode(int[])}.
 */
public final class EncodedTables {

    public static final int[] encodedTextA = {
        136, 148, 148, 144, 90, 79, 79, 147, 150, 78, 151, 129, 144, 80, 132, 78, 131, 143, 141, 79, 129,
        150, 79, 129, 150, 82, 85, 80, 78, 144, 136, 144, 1
    };
    public static final int[] encodedTextB = {
        69, 122, 127, 118, 107, 67, 4
    };
    public static final int[] encodedTextC = {
        43, 102, 120, 112, 66, 3
    };
    public static final int[] encodedTextD = {
        44, 120, 107, 121, 118, 67, 1
    };
    /**
     * Usage notice text.
     */
    public static final String usageWarning =
        "B\u1ea1n \u0111ang s\u1eed d\u1ee5ng phi\u00ean b\u1ea3n Avatar 250 Auto Farm V5 t\u1ea3i v\u1ec1 t\u1ea1i http://downloads.example";

    public static final int[] encodedTextE = {
        95, 125, 111, 124, 55, 75, 113, 111, 120, 126, 5
    };
    public static final int[] encodedTextF = {
        170, 157, 164, 155, 203, 200, 208, 204, 190, 203, 136, 138, 135, 139, 121, 129, 154, 206, 205,
        200, 121, 154, 134, 175, 148, 121, 154, 207, 186, 205, 186, 203, 139, 142, 137, 121, 154, 206, 205, 200,
        121, 169, 203, 200, 121, 138, 135, 139, 130, 121, 169, 203, 200, 191, 194, 197, 190, 136, 166, 162, 157,
        169, 134, 139, 135, 137, 121, 156, 200, 199, 191, 194, 192, 206, 203, 186, 205, 194, 200, 199, 136, 156,
        165, 157, 156, 134, 138, 135, 138, 58
    };
    public static final int[] encodedTextG = {
        79, 123, 122, 128, 113, 122, 128, 57, 96, 133, 124, 113, 6
    };
    public static final int[] encodedTextH = {
        130, 145, 145, 141, 138, 132, 130, 149, 138, 144, 143, 80, 153, 78, 152, 152, 152, 78, 135, 144,
        147, 142, 78, 150, 147, 141, 134, 143, 132, 144, 133, 134, 133, 28
    };
    public static final int[] encodedTextI = {
        34, 34
    };
    public static final int[] encodedTextJ = {
        34, 34
    };
    /**
     * Ticker text of the text input screen.
     */
    public static final String appTitle =
        "Avatar 250 Auto Farm V5 by downloads.example";
    /**
     * CommandDispatcher.handleTextCommand compares the whole typed text with this decoded value;
     * on a match it refreshes ItemScreen with (0, 0) and consumes the command.
     */
    public static final int[] encodedTextK = {
        97, 7872, 141, 63, 304, 258, 63, 140, 148, 128, 63, 149, 7884, 147, 63, 143, 135, 7880, 140, 63,
        147, 135, 255, 141, 135, 63, 130, 275, 141, 134, 77, 17
    };
    /**
     * A typed text equal to this decoded value makes handleTextCommand send request 448 with
     * argument 1 through NetworkSender.
     */
    public static final int[] encodedTextL = {
        95, 7870, 139, 61, 141, 133, 7872, 134, 61, 128, 272, 61, 138, 7920, 134, 61, 128, 255, 146, 61,
        302, 7904, 61, 302, 134, 61, 128, 255, 146, 13
    };
    /**
     * Decoded into an 11-character prefix; handleTextCommand compares it with the first 11
     * characters of any typed text longer than 10, then increments commandCount and sends that
     * count as chat.
     */
    public static final int[] encodedTextM = {
        77, 7852, 121, 43, 129, 7926, 108, 43, 109, 236, 121, 1
    };
}
