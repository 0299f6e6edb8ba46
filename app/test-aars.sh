#!/usr/bin/env bash
# Robolectric brings androidx.test:monitor as an AAR: its classes go into target/test-classes.
set -e
t=$1; aar=$2; tmp=$(mktemp -d)
unzip -q -o "$aar" classes.jar -d "$tmp"
unzip -q -o "$tmp/classes.jar" -d "$t/test-classes"
rm -rf "$tmp" "$t"/test-classes/META-INF/*.kotlin_module
