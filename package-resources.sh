#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs, puts their classes on the class paths,
# links the app's and the libraries' resources with aapt2 into target/aapt/resources.ap_, makes R
# for the app and each library, and tells Robolectric where the packaged resources are.
# Usage: bash package-resources.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
t=target
rm -rf $t/aar $t/aapt $t/generated-sources/r
mkdir -p $t/aar/main $t/aar/test $t/aapt/lib $t/generated-sources/r $t/classes $t/test-classes/com/android/tools

unpack() { # unpack KIND CLASSES_DIR: each AAR into its folder, its jars into CLASSES_DIR
  for aar in $t/aar-files/$1/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/$1/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ ! -e "$jar" ] || unzip -q -o "$jar" -d "$2"
    done
  done
}
unpack main $t/classes
unpack test $t/test-classes

links=() packages=()
for dir in $t/aar/main/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ]; then
    aapt2 compile -o $t/aapt/lib/$name.zip --dir "$dir/res"
    links+=(-R $t/aapt/lib/$name.zip)
  fi
  if [ -s "$dir/R.txt" ]; then
    # the package attribute that is not inside an XML comment
    packages+=("$(sed 's/<!--.*-->//g' "$dir/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
  fi
done
aapt2 compile -o $t/aapt/app.zip --dir src/main/res
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $t/aapt/resources.ap_ -I "$framework" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --java $t/generated-sources/r --extra-packages "$extra" \
  "${links[@]}" -R $t/aapt/app.zip

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/aapt/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.garvevik.audiosoundsprojects
EOF
