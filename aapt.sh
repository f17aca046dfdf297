# Unpacks the AARs' classes and makes R and target/app.ap_ with aapt.
res=""; pkgs=""
for a in target/aar/*.aar; do
    d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
    unzip -qo "$d/classes.jar" -d target/classes
    if [ -d "$d/res" ]; then
        sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values/*.xml 2>/dev/null || true
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
mkdir -p target/r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res $res -J target/r -F target/app.ap_ --extra-packages "${pkgs#:}"
