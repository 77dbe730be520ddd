#!/usr/bin/env bash
# Sets up the local MariaDB for the directory library:
#   1. installs MariaDB from Debian's packages when it is missing (mariadb-server),
#   2. starts it on localhost (127.0.0.1:3306) when it is not running,
#   3. (re)creates the databases `directory` and `directory_ext` (the external HR database
#      of the linkage, left empty; other names through DB_NAME and EXT_DB_NAME) and the user directory/directory (@localhost and
#      @127.0.0.1) with all privileges on both,
#   4. loads src/main/resources/schema.sql into `directory`.
# Idempotent: every run ends with a freshly loaded schema and an empty directory_ext.
# Needs root (or sudo) for the install, the start and the admin connection (unix socket).
set -euo pipefail

SCRIPT_DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PROJECT_DIR="$(cd "$SCRIPT_DIR/.." && pwd)"
SCHEMA="$PROJECT_DIR/src/main/resources/schema.sql"

DB_NAME="${DB_NAME:-directory}"
EXT_DB_NAME="${EXT_DB_NAME:-directory_ext}"
DB_USER="directory"
DB_PASSWORD="directory"
START_TIMEOUT="${DB_START_TIMEOUT:-60}"

export PATH="$PATH:/usr/sbin:/sbin"
export DEBIAN_FRONTEND=noninteractive

log() { echo "[db/setup] $*"; }

SUDO=""
if [ "$(id -u)" -ne 0 ]; then
  if command -v sudo >/dev/null 2>&1; then
    SUDO="sudo"
  else
    log "warning: not root and no sudo; install/start steps may fail"
  fi
fi

have_server() {
  command -v mariadbd >/dev/null 2>&1 || command -v mysqld >/dev/null 2>&1
}

have_client() {
  command -v mariadb >/dev/null 2>&1 || command -v mysql >/dev/null 2>&1
}

# admin client over the unix socket (root authenticates by unix_socket on Debian)
db_admin() {
  if command -v mariadb >/dev/null 2>&1; then
    $SUDO mariadb --protocol=socket -uroot "$@"
  else
    $SUDO mysql --protocol=socket -uroot "$@"
  fi
}

ping_server() {
  local admin
  admin="$(command -v mariadb-admin || command -v mysqladmin || true)"
  [ -n "$admin" ] || return 1
  $SUDO "$admin" --protocol=socket -uroot --connect-timeout=2 ping >/dev/null 2>&1
}

wait_for_server() {
  local waited=0
  while [ "$waited" -lt "$START_TIMEOUT" ]; do
    if ping_server; then
      return 0
    fi
    sleep 1
    waited=$((waited + 1))
  done
  return 1
}

# ---------------------------------------------------------------------------------------
# 1. install
# ---------------------------------------------------------------------------------------
if ! have_server || ! have_client; then
  log "MariaDB not found: installing mariadb-server from Debian's packages"
  $SUDO apt-get -o DPkg::Lock::Timeout=600 update
  $SUDO apt-get -o DPkg::Lock::Timeout=600 install -y -q mariadb-server mariadb-client
else
  log "MariaDB is installed ($( (mariadbd --version || mysqld --version) 2>/dev/null | head -1))"
fi

# ---------------------------------------------------------------------------------------
# 2. start
# ---------------------------------------------------------------------------------------
if ping_server; then
  log "MariaDB is already running"
else
  # the socket/pid directory lives on a tmpfs on a fresh boot
  $SUDO mkdir -p /run/mysqld
  $SUDO chown mysql:mysql /run/mysqld 2>/dev/null || true
  # a data directory that the package did not initialise
  if [ ! -d /var/lib/mysql/mysql ]; then
    log "initialising the data directory /var/lib/mysql"
    installer="$(command -v mariadb-install-db || command -v mysql_install_db)"
    $SUDO "$installer" --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi

  log "starting MariaDB (service mariadb start)"
  if ! $SUDO service mariadb start >/dev/null 2>&1 || ! wait_for_server; then
    # no usable init script: run the server through mysqld_safe in the background
    log "service start did not answer; starting mysqld_safe in the background"
    safe="$(command -v mariadbd-safe || command -v mysqld_safe)"
    $SUDO nohup "$safe" --user=mysql >/tmp/mariadb-safe.log 2>&1 </dev/null &
    if ! wait_for_server; then
      log "ERROR: MariaDB did not answer 'ping' within ${START_TIMEOUT}s"
      tail -n 30 /var/log/mysql/error.log 2>/dev/null || true
      tail -n 30 /tmp/mariadb-safe.log 2>/dev/null || true
      exit 1
    fi
  fi
  log "MariaDB is running"
fi

# ---------------------------------------------------------------------------------------
# 3. databases and user
# ---------------------------------------------------------------------------------------
log "creating databases '$DB_NAME', '$EXT_DB_NAME' and user '$DB_USER'"
db_admin <<SQL
DROP DATABASE IF EXISTS \`$DB_NAME\`;
DROP DATABASE IF EXISTS \`$EXT_DB_NAME\`;
CREATE DATABASE \`$DB_NAME\` CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE DATABASE \`$EXT_DB_NAME\` CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
ALTER USER '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
ALTER USER '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
GRANT ALL PRIVILEGES ON \`$EXT_DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$EXT_DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

# ---------------------------------------------------------------------------------------
# 4. schema
# ---------------------------------------------------------------------------------------
log "loading $SCHEMA into '$DB_NAME'"
db_admin "$DB_NAME" < "$SCHEMA"

tables="$(db_admin -N -B -e "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = '$DB_NAME'")"
log "done: $tables tables in '$DB_NAME' (jdbc:mariadb://127.0.0.1:3306/$DB_NAME, user $DB_USER)"
