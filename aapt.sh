#!/bin/sh
# Run by the pom with the path of every AAR that Maven resolved: unpacks each into target/aar,
# puts its classes in target/classes, links all resources with Debian's aapt into target/res.apk
# (which Robolectric reads) and compiles R for the app and for each library package.
set -e
cd target
rm -rf aar r
mkdir -p aar r classes test-classes/com/android/tools
res= packages= n=0
for aar in "$@"; do
  n=$((n + 1))
  unzip -qo "$aar" -d aar/$n
  if [ -f aar/$n/classes.jar ]; then unzip -qo aar/$n/classes.jar -d classes; fi
  if [ -d aar/$n/res ]; then res="$res -S aar/$n/res"; fi
  if [ -s aar/$n/R.txt ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/$n/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk --extra-packages "${packages#:}"
javac -nowarn -d classes $(find r -name R.java)
echo android_resource_apk=target/res.apk > test-classes/com/android/tools/test_config.properties
