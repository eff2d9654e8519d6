#!/bin/bash
# Runs in generate-resources (exec-maven-plugin): a self-signed certificate for the stand-in
# servers (stubs/example/backend, the ad SDK's) covering the backend, ad and AWS host names;
# <out>/backend.jks holds the key, <out>/truststore.jks trusts the certificate (surefire argLine).
# usage: tools/make-cert.sh <project.build.directory>
set -euo pipefail
out=$1; pass=changeit
mkdir -p "$out"
[ -f "$out/truststore.jks" ] && exit 0
rm -f "$out/backend.jks" "$out/backend.cer"
san="dns:backend.example,dns:*.backend.example,dns:ads.example,dns:*.ads.example"
for r in us-east-1 us-west-2 ap-northeast-1 ap-south-1; do san="$san,dns:*.$r.amazonaws.com,dns:*.s3.$r.amazonaws.com"; done
san="$san,dns:s3.amazonaws.com,dns:*.s3.amazonaws.com,dns:api.amplitude.com,ip:127.0.0.1,ip:127.0.0.2"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend.example" \
  -ext "SAN=$san" -keystore "$out/backend.jks" -storetype JKS -storepass $pass -keypass $pass -noprompt
keytool -exportcert -alias backend -keystore "$out/backend.jks" -storepass $pass -file "$out/backend.cer"
keytool -importcert -alias backend -file "$out/backend.cer" -keystore "$out/truststore.jks" -storetype JKS \
  -storepass $pass -noprompt
