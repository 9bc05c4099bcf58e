#!/usr/bin/env bash
# compile: Kotlin (with the kotlin-android-extensions plugin for kotlinx.android.synthetic), then javac.
# Only the files named in build/sources.txt are compiled, with everything in stubs/ and the generated R classes.
# Needs MAIN_CP (the dependencies' class path) and COMPILER_CP (kotlin-compiler-embeddable's), set by pom.xml.
set -euo pipefail
T=target
echo "$MAIN_CP" > $T/main.cp; echo "$COMPILER_CP" > $T/compiler.cp
CP="$T/classes:$MAIN_CP"
grep -v '^\s*#' build/sources.txt | grep . > $T/sources.lst || true
find stubs -name '*.kt' -o -name '*.java' 2>/dev/null >> $T/sources.lst || true
find $T/generated-sources/r -name '*.java' >> $T/sources.lst
grep '\.kt$' $T/sources.lst > $T/kt.lst || true
grep '\.java$' $T/sources.lst > $T/java.lst || true
if [ -s $T/kt.lst ]; then
  ext=$(echo "$COMPILER_CP" | tr ':' '\n' | grep 'kotlin-android-extensions-' | head -1)
  java -Xmx6g -cp "$COMPILER_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 1.8 -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore \
    -Xplugin="$ext" -P plugin:org.jetbrains.kotlin.android:package=com.valsalio.didi \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -cp "$CP" -d $T/classes @$T/kt.lst @$T/java.lst
fi
javac -nowarn -encoding UTF-8 -source 17 -target 17 -Xmaxerrs 10000 -implicit:none -d $T/classes -cp "$CP" @$T/java.lst
