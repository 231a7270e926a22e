#!/usr/bin/env bash
# Stand-in for the app's server (its database part): the real server and its database
# can't be had, so the stand-in in stubs/ keeps the same tables on a local PostgreSQL.
# This script installs Debian's PostgreSQL when it is missing, starts the local cluster,
# creates role and database `talvotia`, then loads stubs/sql/schema.sql and seed.sql
# (schema.sql drops and recreates the schema, so every run starts from the seed rows).
# Runs as root; idempotent; a second run only reloads the schema.
set -euo pipefail

here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"

if ! command -v pg_lsclusters >/dev/null 2>&1 || ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq
    apt-get install -y -qq postgresql >/dev/null
fi

# The newest installed version's cluster "main" (Debian's package creates it).
ver="$(pg_lsclusters -h | awk '$2 == "main" {print $1}' | sort -n | tail -1)"
if [ -z "$ver" ]; then
    ver="$(ls /usr/lib/postgresql | sort -n | tail -1)"
    pg_createcluster "$ver" main
fi
status="$(pg_lsclusters -h | awk -v v="$ver" '$1 == v && $2 == "main" {print $4}')"
if [ "$status" != "online" ]; then
    # PostgreSQL refuses to run as root; Debian's wrapper switches to the postgres user.
    pg_ctlcluster "$ver" main start
fi
port="$(pg_lsclusters -h | awk -v v="$ver" '$1 == v && $2 == "main" {print $3}')"
if [ "$port" != "5432" ]; then
    echo "db.sh: cluster $ver/main listens on port $port, the stand-in expects 5432" >&2
fi

as_postgres() { runuser -u postgres -- "$@"; }

# Wait until the server accepts connections (start may return slightly early).
for _ in $(seq 1 30); do
    if as_postgres psql -p "$port" -qtAc 'select 1' >/dev/null 2>&1; then break; fi
    sleep 1
done

if [ "$(as_postgres psql -p "$port" -qtAc "select 1 from pg_roles where rolname='talvotia'")" != "1" ]; then
    as_postgres psql -p "$port" -q -v ON_ERROR_STOP=1 -c "create role talvotia login password 'talvotia'"
fi
if [ "$(as_postgres psql -p "$port" -qtAc "select 1 from pg_database where datname='talvotia'")" != "1" ]; then
    as_postgres psql -p "$port" -q -v ON_ERROR_STOP=1 -c "create database talvotia owner talvotia"
fi

export PGOPTIONS="-c client_min_messages=warning"
for f in schema.sql seed.sql; do
    PGPASSWORD=talvotia psql -h 127.0.0.1 -p "$port" -U talvotia -d talvotia -q \
        -v ON_ERROR_STOP=1 -f "$here/sql/$f" >/dev/null
done
echo "db.sh: database talvotia ready on 127.0.0.1:$port"
