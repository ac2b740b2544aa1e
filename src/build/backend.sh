#!/usr/bin/env bash
# Makes what points the app's fixed hosts at the backend stand-in (stubs/backend), under <target>/backend:
# the hosts file (every host the app names -> 127.0.0.1, given to the app's JVM as -Djdk.net.hosts.file), and, with
# keytool, the stand-in's key and certificate (server.p12, one certificate naming all those hosts) and the trust
# store that holds that certificate (truststore.p12, given as -Djavax.net.ssl.trustStore). Called by the pom in
# generate-test-resources; the key is made once and kept while the host list is unchanged.
set -euo pipefail
dir="$1/backend"
pass=changeit
hosts=(core.driverapp.example auth.example core.driver-api.example register.driverapp.example
  tracking.driverapp.example ping.driverapp.example tmeter.driverapp.example mobile-logs.driverapp.example
  ride.api.driverapp.example helpdesk-api.example proxy.example cep.republicavirtual.com.br maps.googleapis.com
  pubsub.driverapp.example backend.driverapp.example)
mkdir -p "$dir"
list="${hosts[*]}"
if [ ! -f "$dir/server.p12" ] || [ ! -f "$dir/truststore.p12" ] || [ "$(cat "$dir/hosts.list" 2>/dev/null)" != "$list" ]; then
  rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.crt"
  san=$(printf 'dns:%s,' "${hosts[@]}")
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
    -ext "SAN=${san%,}" -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" 2>/dev/null
  keytool -exportcert -rfc -alias backend -keystore "$dir/server.p12" -storepass "$pass" -file "$dir/server.crt" 2>/dev/null
  keytool -importcert -noprompt -alias backend -file "$dir/server.crt" -keystore "$dir/truststore.p12" \
    -storetype PKCS12 -storepass "$pass" 2>/dev/null
  echo "$list" > "$dir/hosts.list"
fi
printf '127.0.0.1 %s\n' "${hosts[@]}" > "$dir/hosts"
