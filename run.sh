#!/usr/bin/env bash
# Starts the stand-in server (stubs/) and the MIDlet main.GameMidlet in MicroEmulator's window.
# PORT sets the stand-in's port (default 5599); without a display, Xvfb :99 is started.
set -eu
cd "$(dirname "$0")"
PORT=${PORT:-5599}
mvn -B -q -DskipTests package
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/run.cp -DexcludeArtifactIds=midpapi20,cldcapi11,junit,hamcrest-core
java -cp target/test-classes server.StandInServer "$PORT" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
if [ -z "${DISPLAY:-}" ]; then
  command -v Xvfb >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb; }
  Xvfb :99 -screen 0 1024x768x24 >/dev/null 2>&1 & export DISPLAY=:99; sleep 1
fi
java -Dserver.port="$PORT" -cp "target/farm-client-1.0.jar:$(cat target/run.cp)" org.microemu.app.Main main.GameMidlet
