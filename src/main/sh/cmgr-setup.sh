#!/bin/bash
# Builds the base directory of the agent daemon (CMgrd):
#   BASE/etc, BASE/save, BASE/lib, BASE/log, BASE/MO.classes and
#   BASE/etc/security/keystore.cmgr, a JKS keystore holding one self-signed
#   key pair, made with keytool.  The agent and the consoles talking to it over
#   SSL use such a keystore both for their own key and as their trust store;
#   its password is the one net/NetworkSession.java opens it with.
# The daemon finds BASE through the BASE/MO.classes entry of its class path.
#
# usage: cmgr-setup.sh BASE_DIR
# An existing keystore is kept, so the script can be run again.
set -e
if [ $# -ne 1 ]; then
	echo "usage: $0 BASE_DIR" >&2
	exit 1
fi
BASE=$1
STOREPASS='<keystore-password>'

mkdir -p "$BASE/etc/security" "$BASE/save" "$BASE/lib" "$BASE/log" "$BASE/MO.classes"

KEYSTORE="$BASE/etc/security/keystore.cmgr"
if [ ! -f "$KEYSTORE" ]; then
	out=$(keytool -genkeypair -noprompt -alias cmgr -keyalg RSA -keysize 2048 \
		-dname "CN=cmgr" -validity 3650 -storetype JKS \
		-keystore "$KEYSTORE" -storepass "$STOREPASS" -keypass "$STOREPASS" 2>&1) || { echo "$out" >&2; exit 1; }
	chmod 600 "$KEYSTORE"
fi
