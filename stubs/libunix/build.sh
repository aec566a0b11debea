#!/bin/sh
# Builds the stand-in for the native unix library into cpp/libunix/libunix.so under the project
# root, where the Location "./cpp/libunix/libunix.so lib" finds it when a program runs there.
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$ROOT/cpp/libunix"
gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$ROOT/cpp/libunix/libunix.so" "$ROOT/stubs/libunix/unix.c"
