#!/usr/bin/env bash
# Build step: compiles each stubs/native/*.c (stand-ins for the app's JNI libraries) into
# target/native/lib<name>.so, the folder that java.library.path names for the tests and the start.
set -euo pipefail
cd "$(dirname "$0")/../.."
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
for c in stubs/native/*.c; do  # each .c is one library; stub_props.h is shared
    gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "target/native/lib$(basename "$c" .c).so" "$c"
done
