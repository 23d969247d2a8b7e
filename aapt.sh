#!/usr/bin/env bash
# Run by maven-antrun-plugin: unpacks the AARs, makes R.java and the resource apk for Robolectric.
set -e
cd target
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
  [ -d "$dir/res" ] || continue
  # Debian's aapt takes <item type="id"> but not <id> in values.
  values=$dir/res/values/values.xml
  [ -f "$values" ] && sed -i 's/<id /<item type="id" /g' "$values"
  res="$res -S $dir/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $res --extra-packages "${packages#:}" \
  -J r -F app.apk
echo "android_resource_apk=$PWD/app.apk" > test-classes/com/android/tools/test_config.properties
