#!/usr/bin/env bash
# Compiles the given source files and everything they reach through the source path (excluded or
# not) into a private folder, to see what a file still misses before its exclude is taken out.
# Usage: build/check.sh [-o DIR] FILE_OR_FOLDER...   (DIR: private build folder, default /tmp/check-$USER-$$)
set -uo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=/tmp/check-$$
if [ "${1:-}" = "-o" ]; then out=$2; shift 2; fi
mkdir -p "$out"
cd "$base"
if [ ! -f "$out/cp.txt" ] || [ pom.xml -nt "$out/cp.txt" ]; then
  mvn -q -B -Dbuild.dir="$out/build" generate-sources dependency:build-classpath -Dmdep.outputFile="$out/cp.txt" >/dev/null || exit 2
fi
bash build/resources.sh "$out/build" >/dev/null || exit 2
srcpath=src/main/java:$out/build/generated-sources/r
for d in stubs/*/java; do [ -d "$d" ] && srcpath=$srcpath:$d; done
files=$(find "$@" -name '*.java')
rm -rf "$out/classes"; mkdir -p "$out/classes"
javac -nowarn -Xmaxerrs 100000 -proc:none -encoding UTF-8 -implicit:class -d "$out/classes" \
  -cp "$(cat "$out/cp.txt"):$out/build/classes" -sourcepath "$srcpath" $files 2>&1 | grep -v '^Note:'
exit ${PIPESTATUS[0]}
