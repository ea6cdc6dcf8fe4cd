# Called by Maven (generate-sources): installs aapt when missing, unpacks the AARs onto the class
# path, makes R with aapt, relocates the synthetic-views compiler plugin, writes Robolectric's config.
set -e
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $fw ] || { apt-get update && apt-get install -y aapt android-framework-res; }
t=$PWD/target; mkdir -p $t/classes $t/aar $t/generated-sources/r $t/test-classes/com/android/tools
jarjar() { java -cp "$t/tools/*" org.pantsbuild.jarjar.Main process "$@"; }
cat > $t/support.rules <<EOF
rule android.support.v4.content.ContextCompat androidx.core.content.ContextCompat
rule android.support.v4.view.animation.** androidx.interpolator.view.animation.@1
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.* androidx.core.view.@1
rule android.support.v4.widget.** androidx.core.widget.@1
rule android.support.v7.widget.** androidx.recyclerview.widget.@1
rule android.support.design.widget.CoordinatorLayout** androidx.coordinatorlayout.widget.CoordinatorLayout@1
EOF
res=""; pkgs=""
for aar in $(tr : ' ' < $t/aars.txt); do
  d=$t/aar/$(basename $aar .aar); rm -rf $d; unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] || continue
    if unzip -p $j | grep -q android/support; then jarjar $t/support.rules $j $j.x; j=$j.x; fi
    unzip -qo $j -d $t/classes
  done
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res="$res -S $d/res"
  fi
  [ -s $d/R.txt ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I $fw -J $t/generated-sources/r \
  --custom-package com.raltazo.jewelry --extra-packages com.raltazo.coast$pkgs -F $t/resources.ap_
echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > $t/ext.rules
jarjar $t/ext.rules $t/tools/kotlin-android-extensions.jar $t/tools/android-extensions.jar
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.raltazo.jewelry\n' \
  $PWD/src/main/AndroidManifest.xml $t/resources.ap_ > $t/test-classes/com/android/tools/test_config.properties
