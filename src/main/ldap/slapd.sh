#!/bin/sh
# Starts an LDAP server (Debian's slapd) on loopback for the itask tasks directory:
#   src/main/ldap/slapd.sh DIR [PORT]     (default port 3890)
# DIR gets the configuration and the database; the suffix is secAuthority=Default,
# the manager cn=root,secAuthority=Default with the password in $ITASK_LDAP_PW
# (default: secret).  The server's pid is written to DIR/slapd.pid.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DIR=$(mkdir -p "$1" && cd "$1" && pwd)
PORT=${2:-3890}
PW=${ITASK_LDAP_PW:-secret}
mkdir -p "$DIR/db"
cat > "$DIR/slapd.conf" <<CONF
include /etc/ldap/schema/core.schema
include $HERE/itask.schema
pidfile $DIR/slapd.pid
moduleload back_mdb
database mdb
suffix "secAuthority=Default"
rootdn "cn=root,secAuthority=Default"
rootpw $PW
directory $DIR/db
CONF
slapd -f "$DIR/slapd.conf" -h "ldap://127.0.0.1:$PORT/"
for i in 1 2 3 4 5 6 7 8 9 10; do
  ldapsearch -x -H "ldap://127.0.0.1:$PORT/" -b "" -s base > /dev/null 2>&1 && break
  sleep 1
done
printf 'dn: secAuthority=Default\nobjectClass: secAuthorityInfo\nsecAuthority: Default\n' \
  | ldapadd -x -H "ldap://127.0.0.1:$PORT/" -D "cn=root,secAuthority=Default" -w "$PW" > /dev/null 2>&1 || true
