#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml, exec-maven-plugin), from the project root.
# 1. target/app-src: src/main/java less the files listed in build/excluded-sources.txt.
# 2. The AARs' classes.jar (and libs/*.jar) unpacked into target/classes.
# 3. Resources: each AAR's res and the app's src/main/res compiled with Debian's aapt2 and linked
#    against framework-res.apk into target/resources.ap_, with the app's R and one R per library
#    package (build/rclasses.py), and Robolectric's test_config.properties.
# 4. target/synthetic/synthetic-plugin.jar: the kotlinx.android.synthetic compiler plugin.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/res $T/generated-sources/r $T/test-classes/com/android/tools

rm -rf $T/app-src && mkdir -p $T/app-src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') \
  | grep -vxFf <(grep -v '^#' build/excluded-sources.txt | sed '/^$/d') \
  | while read -r f; do mkdir -p "$T/app-src/$(dirname "$f")"; cp "src/main/java/$f" "$T/app-src/$f"; done

for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  stamp=$T/res/$name.stamp
  [ -f "$stamp" ] && continue
  unzip -qo "$aar" classes.jar -d $T/aar-tmp && unzip -qo $T/aar-tmp/classes.jar -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null && rm $T/aar-tmp/classes.jar || true
  for lib in $(unzip -Z1 "$aar" 'libs/*.jar' 2>/dev/null); do
    unzip -qo "$aar" "$lib" -d $T/aar-tmp && unzip -qo "$T/aar-tmp/$lib" -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null
  done
  rm -rf $T/aar-x/$name && mkdir -p $T/aar-x/$name
  unzip -qo "$aar" AndroidManifest.xml 'R.txt' 'res/*' -d $T/aar-x/$name 2>/dev/null || true
  if [ -d $T/aar-x/$name/res ] && [ -n "$(ls -A $T/aar-x/$name/res)" ]; then
    aapt2 compile --dir $T/aar-x/$name/res -o $T/res/$name.zip
  fi
  touch "$stamp"
done

rm -f $T/res/app.zip
aapt2 compile --dir src/main/res -o $T/res/app.zip
overlays=()
for z in $T/res/*.zip; do [ "$(basename $z)" != app.zip ] && overlays+=(-R "$z"); done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R $T/res/app.zip -A src/main/assets \
  --java $T/generated-sources/r --output-text-symbols $T/R.txt -o $T/resources.ap_
python3 build/rclasses.py $T/R.txt $T/aar-x $T/generated-sources/r

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dranenex.barcode.generation
PROPS

P=$T/synthetic
if [ ! -f $P/synthetic-plugin.jar ]; then
  cp="$P/asm-9.7.jar:$P/asm-commons-9.7.jar"
  java -cp "$cp" build/synthetic/Relocate.java $P/kotlin-android-extensions-*.jar $P/relocated.jar
  rm -rf $P/out && mkdir -p $P/out/META-INF/services
  javac -nowarn -d $P/out -cp "$P/relocated.jar:$P/kotlin-compiler-1.9.25.jar" build/synthetic/SyntheticRegistrar.java
  echo org.jetbrains.kotlin.android.synthetic.AndroidCommandLineProcessor > $P/out/META-INF/services/org.jetbrains.kotlin.compiler.plugin.CommandLineProcessor
  echo build.synthetic.SyntheticRegistrar > $P/out/META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar
  cp $P/relocated.jar $P/synthetic-plugin.jar
  (cd $P/out && jar uf ../synthetic-plugin.jar .)
fi
