#!/usr/bin/env bash
# Avvia il PostgreSQL 15 di Debian, crea il ruolo e il data base "dbman"
# (password "dbman") e vi carica lo schema. Eseguito piu' volte non rifa nulla.
set -eu
cd "$(dirname "$0")"

pg_ctlcluster 15 main status >/dev/null 2>&1 || pg_ctlcluster 15 main start

as_postgres() { runuser -u postgres -- psql -qtA -v ON_ERROR_STOP=1 "$@"; }

if [ -z "$(as_postgres -c "select 1 from pg_roles where rolname = 'dbman'")" ]; then
  as_postgres -c "create role dbman login createdb password 'dbman'"
fi
if [ -z "$(as_postgres -c "select 1 from pg_database where datname = 'dbman'")" ]; then
  as_postgres -c "create database dbman owner dbman"
fi

export PGPASSWORD=dbman
dbman_psql() { psql -qtA -v ON_ERROR_STOP=1 -h localhost -U dbman -d dbman "$@"; }
if [ -z "$(dbman_psql -c "select to_regclass('tmp_misura')")" ]; then
  dbman_psql -f src/main/resources/schema.sql
fi
