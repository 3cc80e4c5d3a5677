#!/bin/bash
# Android part of the build (run by Maven in generate-sources): unpacks the AARs that Maven copied
# into target/aars (classes into target/classes, test ones into target/test-classes), then Debian's
# aapt merges src/main/res with each AAR's res into target/app.ap_ and writes the R classes
# (com.galriren.ingamelibrary.R and each library's R) for javac. Robolectric reads the APK through
# com/android/tools/test_config.properties.
set -e
t=target; rm -rf $t/aar; mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
pk=(); sd=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename $a .aar); mkdir -p $d; unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $t/classes -x 'META-INF/*' 2>/dev/null
  if [ -d $d/res ]; then
    # Debian's aapt does not know <id name=".."/>
    sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' $d/res/values/values.xml 2>/dev/null || true
    sd+=(-S $d/res); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
for a in $t/test-aars/*.aar; do unzip -p $a classes.jar > $t/tmp.jar && unzip -q -o $t/tmp.jar -d $t/test-classes -x 'META-INF/*' 2>/dev/null; done
rm -f $t/app.ap_
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${sd[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/app.ap_ 2>&1 | grep -v '^nothing matches overlay' || true
[ -f $t/app.ap_ ] || exit 1
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galriren.ingamelibrary
P
