#!/bin/sh
# Builds each native stand-in stubs/native/<Name>.c (gcc) or <Name>.cpp (g++) into target/native/lib<Name>.so.
# <Name>.flags, when present, holds the extra compiler flags (libraries) that one needs.
set -e
cd "$(dirname "$0")"
jdk="$1"
out=../target/native
mkdir -p "$out"
for c in *.c; do
  [ -e "$c" ] || continue
  n=${c%.c}
  flags=""
  [ -f "$n.flags" ] && flags=$(cat "$n.flags")
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$c" -o "$out/lib$n.so" $flags
done
for c in *.cpp; do
  [ -e "$c" ] || continue
  n=${c%.cpp}
  flags=""
  [ -f "$n.flags" ] && flags=$(cat "$n.flags")
  g++ -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -I/usr/include/opencv4 "$c" -o "$out/lib$n.so" $flags
done
