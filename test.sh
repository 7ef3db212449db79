#!/usr/bin/env bash
# ビルドしてテストを実行する。使い捨ての PostgreSQL を一時ディレクトリに立て、終了時に止める。
set -euo pipefail
cd "$(dirname "$0")"

pgbin=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1 || true)
if [ -z "$pgbin" ] || [ ! -x "$pgbin/initdb" ]; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
	pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
fi

# initdb は root を拒むので、root ならば postgres ユーザで動かす
work=$(mktemp -d)
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
[ "$(id -u)" = 0 ] && chown postgres "$work"
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')

stop() {
	as_pg "$pgbin/pg_ctl" -D "$work/data" -m fast -w stop >/dev/null 2>&1 || true
	rm -rf "$work"
}
trap stop EXIT

as_pg "$pgbin/initdb" -D "$work/data" -U postgres --auth=trust -E UTF8 >/dev/null
as_pg "$pgbin/pg_ctl" -D "$work/data" -l "$work/log" -w \
	-o "-c listen_addresses=127.0.0.1 -p $port -k $work" start >/dev/null
for db in system_db tenant_db; do
	as_pg "$pgbin/createdb" -h 127.0.0.1 -p "$port" -U postgres "$db"
done

mvn -B verify "-Dtest.database.url=jdbc:postgresql://127.0.0.1:$port/" -Dtest.database.user=postgres "$@"
