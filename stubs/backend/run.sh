#!/usr/bin/env bash
# Runs a command (the tests, or the app's start) with the backend stand-in up: makes its
# certificate once (keystore.jks, which the test JVM trusts), starts Backend.java on the address
# that stubs/hosts gives the app's hosts, runs the command, then stops the server.
set -u
here=$(cd "$(dirname "$0")" && pwd)
address=$(awk 'NR==1{print $1}' "$here/../hosts")
if [ ! -f "$here/keystore.jks" ]; then
  keytool -genkeypair -keystore "$here/keystore.jks" -storepass changeit -keypass changeit -alias backend \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=laundry.example" \
    -ext "SAN=dns:app.example,dns:laundry.example,dns:shop.example,dns:laundry-app.example" >/dev/null 2>&1
fi
java "$here/Backend.java" "$here/seed.txt" "$here/keystore.jks" "$address" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 1 100); do
  (exec 3<>"/dev/tcp/$address/80") 2>/dev/null && break
  kill -0 $server 2>/dev/null || { echo "backend stand-in did not start" >&2; exit 1; }
  sleep 0.2
done
"$@"
