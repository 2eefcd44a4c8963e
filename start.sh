#!/usr/bin/env bash
# The start: builds the project, then runs the example host under Robolectric with the backend
# replacement serving example/configs. Usage: ./start.sh APPKEY CALL... (calls: see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests install
mvn -q -B -pl example exec:exec -Dexample.args="$*"
