#!/bin/sh
# Stand-in DCE installation (README step, run as root):
#   stubs/dce/setup-dcelocal.sh CLASSPATH [AGENT_BASE_DIR]
# CLASSPATH holds the compiled jdce stand-in (for example target/classes). The step
#  - writes $JDCE_DCELOCAL/etc/jdce.conf (java command, class path, cell file setting),
#  - creates the cell file if there is none (a freshly configured cell, see base.Cell),
#  - installs the stand-in daemons and DCE scripts in $JDCE_DCELOCAL/bin, the scripts also in
#    AGENT_BASE_DIR/sbin when given and linked into /usr/local/bin (where the agent's commands
#    find them on PATH; JDCE_NO_LINKS=1 skips the links),
#  - writes the installed/configured markers (dce_cf.db, etc/mkdce.data, etc/cfg.dat,
#    etc/setup_state, dce_services.db,
#    var/security/creds/dcecred_ffffffff) and the audit trail directories,
#  - starts the daemons (dce_conf.sh start).
# JDCE_DCELOCAL defaults to /opt/dcelocal; JDCE_CELL_FILE to ~/.jdce/cell.ser of the user
# running the consoles and the agent.
set -e
cp_arg=${1:?usage: setup-dcelocal.sh CLASSPATH [AGENT_BASE_DIR]}
agent=$2
here=$(cd "$(dirname "$0")" && pwd)
base=${JDCE_DCELOCAL:-/opt/dcelocal}
case "$cp_arg" in /*) ;; *) cp_arg="$(pwd)/$cp_arg" ;; esac
java_cmd=$(command -v java)
mkdir -p "$base/etc" "$base/bin" "$base/var/run" "$base/var/security/creds" \
         "$base/var/adm/time" "$base/var/audit/adm"
{
    echo "JDCE_JAVA='$java_cmd'"
    echo "JDCE_CLASSPATH='$cp_arg'"
    [ -n "$JDCE_CELL_FILE" ] && echo "JDCE_CELL_FILE='$JDCE_CELL_FILE'"
    echo "JDCE_DCELOCAL='$base'"
} > "$base/etc/jdce.conf"
for s in jdce-env.sh dcecp.sh cdscp.sh cdscp2.sh dtscp.sh dtscp2.sh dce_conf.sh secadmin.sh; do
    install -m 755 "$here/$s" "$base/bin/$s"
    if [ -n "$agent" ]; then
        mkdir -p "$agent/sbin"
        install -m 755 "$here/$s" "$agent/sbin/$s"
    fi
    if [ -z "$JDCE_NO_LINKS" ] && [ -d /usr/local/bin ]; then
        ln -sf "$base/bin/$s" "/usr/local/bin/$s"
    fi
done
for d in dced secd cdsadv cdsd gdad dtsd dts_null_provider dts_ntp_provider auditd; do
    if command -v cc >/dev/null 2>&1; then
        cc -o "$base/bin/$d" "$here/dce_daemon.c"
    else
        printf '#!/bin/sh\n# stand-in DCE daemon\nwhile :; do sleep 3600; done\n' > "$base/bin/$d"
        chmod 755 "$base/bin/$d"
    fi
done
. "$base/etc/jdce.conf"
"$JDCE_JAVA" -cp "$JDCE_CLASSPATH" com.syrerio.cmgr.jdce.base.Cell init
"$JDCE_JAVA" -cp "$JDCE_CLASSPATH" com.syrerio.cmgr.jdce.base.DceTool markers
"$base/bin/dce_conf.sh" start
