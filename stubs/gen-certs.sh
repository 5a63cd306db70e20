#!/usr/bin/env bash
# Regenerates the backend stand-in's test key pair (throwaway, password "changeit"):
#   standin-server.p12 (server key + self-signed cert), standin-truststore.jks (the cert, for
#   -Djavax.net.ssl.trustStore), standin.crt (PEM, for curl --cacert). SAN = every host in ./hosts.
set -euo pipefail
cd "$(dirname "$0")"
SAN=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' hosts)
rm -f standin-server.p12 standin-truststore.jks standin.crt
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in test server" \
  -ext "SAN=$SAN" -storetype PKCS12 -keystore standin-server.p12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias standin -keystore standin-server.p12 -storepass changeit -file standin.crt
keytool -importcert -noprompt -alias standin -file standin.crt -storetype JKS -keystore standin-truststore.jks -storepass changeit
