#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aars,
# gives every resource in src/main/res the id that the committed R.java names (public.xml and id items),
# and packages the resources with aapt into target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
R=src/main/java/com/landevio/mpdetector/R.java
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# AAR classes go onto the class path: androidx.test (Robolectric's) to the tests, the rest to the app.
mkdir -p "$T/classes" "$T/test-classes"
rm -rf "$T/aar"
extra=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
    dest="$T/classes"
    case "$name" in androidx.test.*) dest="$T/test-classes" ;; esac
    [ -f "$dir/classes.jar" ] && (cd "$dest" && jar xf "$OLDPWD/$dir/classes.jar")
    rm -rf "$dest/META-INF"
done
RV="$T/aar/com.android.support.recyclerview-v7/res"
if [ -d "$RV" ]; then
    extra=(-S "$RV" --extra-packages android.support.v7.recyclerview)
fi

# A copy of res with values/public.xml: each existing resource keeps its R.java id; ids become items.
RES="$T/aapt-res"
rm -rf "$RES" && mkdir -p "$RES/values"
cp -r src/main/res/. "$RES/"
{
    # resources held in files: <type>[-qualifiers]/<name>.<ext>
    for f in "$RES"/*/*; do
        d=$(basename "$(dirname "$f")"); n=$(basename "$f")
        [ "${d%%-*}" = values ] || echo "${d%%-*} ${n%%.*}"
    done
    # resources declared in values files
    cat "$RES"/values*/*.xml 2>/dev/null | grep -o '<[a-z-]*\( type="[a-z]*"\)\? name="[^"]*"' |
        sed -E 's/<item type="([a-z]*)" name/<\1 name/; s/<(string|integer)-array /<array /; s/<plurals /<plurals /' |
        sed -E 's/^<([a-z-]*) name="([^"]*)"$/\1 \2/' | tr '.' '_'
} | sort -u > "$T/aapt-existing.txt"
awk -v existing="$T/aapt-existing.txt" -v ids="$RES/values/ids_generated.xml" '
    BEGIN { while ((getline l < existing) > 0) have[l] = 1
            print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" > ids
            print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
    /static final class/ { type = $5 }
    /static final int [A-Za-z_0-9]+ *= *[0-9]+;/ {
        line = $0; sub(/.*static final int /, "", line); gsub(/[ ;]/, "", line)
        split(line, kv, "="); name = kv[1]; id = sprintf("0x%08x", kv[2])
        if (type == "id") print "  <item type=\"id\" name=\"" name "\"/>" > ids
        else if (!((type " " name) in have)) next
        print "  <public type=\"" type "\" name=\"" name "\" id=\"" id "\"/>"
    }
    END { print "</resources>"; print "</resources>" > ids }
' "$R" > "$RES/values/public.xml"

rm -rf "$T/generated-sources/aapt" && mkdir -p "$T/generated-sources/aapt"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$RES" "${extra[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
# the committed R.java files are the app's R classes
rm -rf "$T/generated-sources/aapt/com"
