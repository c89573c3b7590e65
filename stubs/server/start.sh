#!/bin/sh
# Starts the stand-in for the app's servers: a throwaway PostgreSQL cluster (127.0.0.1:5433), then node (1337, 8080, 2083, 2053).
set -e
cd "$(dirname "$0")"
D=$PWD/.data PG=/usr/lib/postgresql/15/bin
PIDS=$D/pids
[ -d node_modules ] || npm ci --no-audit --no-fund
mkdir -p "$D"
if [ ! -f "$D/pg/PG_VERSION" ]; then
  mkdir -p "$D/pg" && echo stub > "$D/pgpw" && chown postgres "$D/pg" "$D/pgpw"
  runuser -u postgres -- "$PG/initdb" -D "$D/pg" -U postgres --pwfile="$D/pgpw" -A scram-sha-256 >/dev/null
fi
runuser -u postgres -- "$PG/pg_ctl" status -D "$D/pg" >/dev/null 2>&1 ||
  runuser -u postgres -- "$PG/pg_ctl" start -w -D "$D/pg" -l "$D/pg/pg.log" -o "-p 5433 -k $D/pg -c listen_addresses=127.0.0.1" >/dev/null
if ! { [ -f "$D/node.pid" ] && kill -0 "$(cat "$D/node.pid")" 2>/dev/null; }; then
  nohup node server.js >"$D/server.log" 2>&1 &
  echo $! > "$D/node.pid"
fi
{ cat "$D/node.pid"; head -1 "$D/pg/postmaster.pid"; } > "$PIDS"
for i in $(seq 120); do
  curl -sf http://127.0.0.1:8080/stub/analytics >/dev/null && curl -sf http://127.0.0.1:1337/parse/health >/dev/null && { echo "$PIDS"; exit 0; }
  kill -0 "$(cat "$D/node.pid")" 2>/dev/null || break
  sleep 0.5
done
echo "stand-in servers did not start; see $D/server.log" >&2; exit 1
