#!/usr/bin/env bash
# Starts MariaDB when it is down, then loads db/schema.sql as root over the socket. Re-runnable.
set -eu
cd "$(dirname "$0")"
if ! mysqladmin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
  for i in $(seq 1 60); do
    mysqladmin ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
mysql < schema.sql
