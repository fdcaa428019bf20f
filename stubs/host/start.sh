#!/usr/bin/env bash
# The app's start: builds it, starts the rate service stand-in on this machine and opens the app
# under Robolectric, reading commands on standard input (see stubs/host/host/AppHost.kt).
set -e
cd "$(dirname "$0")/../.."
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt < /dev/null
java -cp target/test-classes rates.RateServer 8765 "${RATES_FILE:-stubs/rates/rates.csv}" &
trap 'kill $!' EXIT
sleep 1
java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
  org.junit.runner.JUnitCore host.AppHost
