#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class paths (target/classes), makes R for the app and
# every library with resources, and the resource apk Robolectric loads. Then the stand-in API
# server's certificate and the trust store the tests use.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar
res_args=() pkgs=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx.cardview keeps the committed R with aapt2's ids
  [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

if [ ! -f $T/truststore.p12 ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -keyout $T/server.key -out $T/server.crt \
    -subj /CN=airquality.example \
    -addext subjectAltName=DNS:airquality.example,DNS:airquality-api.example 2>/dev/null
  keytool -importcert -noprompt -alias api -file $T/server.crt -keystore $T/truststore.p12 \
    -storetype PKCS12 -storepass changeit >/dev/null
fi
