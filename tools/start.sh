#!/usr/bin/env bash
# The start: sets up the stand-in's database, then runs the app under Robolectric from
# splash_screen (StartTest: the stand-in server, Login with the seeded agent, Welcome) and prints
# each screen it reached and what the screen showed.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/setup.sh
mvn -B -q -Dstyle.color=never test -Dtest=StartTest
cat target/start-screens.txt
