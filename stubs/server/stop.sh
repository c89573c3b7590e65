#!/bin/sh
# Stops the stand-in for the app's servers: node by its PID, then the throwaway PostgreSQL cluster.
cd "$(dirname "$0")"
D=$PWD/.data
[ -f "$D/node.pid" ] && kill "$(cat "$D/node.pid")" 2>/dev/null
rm -f "$D/node.pid" "$D/pids"
[ -f "$D/pg/postmaster.pid" ] && runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl stop -w -m fast -D "$D/pg" >/dev/null
exit 0
