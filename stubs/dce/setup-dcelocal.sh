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
if [ -n "$agent" ]; then
    # The libraries the DCE managed objects name, which a console sends to the agent from
    # AGENT_BASE_DIR/lib/<OS full name>: jars with a version entry, signed with the base's key.
    native=${JDCE_NATIVE:-$cp_arg/../native}
    tmp=$(mktemp -d)
    cat > "$tmp/DceMOVersion.java" <<'END'
public class DceMOVersion {
    public static void main(String[] args) throws Exception {
        java.lang.reflect.Field f = Class.forName("com.syrerio.cmgr.manObj.dce.Versions")
            .getDeclaredField("DCE_MO_VERSION");
        f.setAccessible(true);
        System.out.println(f.get(null));
    }
}
END
    "$java_cmd" -cp "$cp_arg" "$tmp/DceMOVersion.java" > "$tmp/version"
    lib="$agent/lib/$("$java_cmd" -Djava.library.path="$native" -cp "$cp_arg" com.syrerio.cmgr.common.system.OS -f)"
    mkdir -p "$lib"
    jar cf "$lib/jdce.jar" -C "$tmp" version -C "$cp_arg" com/syrerio/cmgr/jdce
    jar cf "$lib/cmgr-dce.jar" -C "$tmp" version -C "$cp_arg" com/syrerio/cmgr/manObj/dce
    jar cf "$lib/jdcelib.jar" -C "$tmp" version -C "$native" libjdce.so
    (cd "$here" && jar cf "$lib/dce_scripts.jar" -C "$tmp" version *.sh)
    for j in jdce cmgr-dce jdcelib dce_scripts; do
        jarsigner -keystore "$agent/etc/security/keystore.cmgr" -storepass '<keystore-password>' \
            "$lib/$j.jar" cmgr > /dev/null
    done
    rm -rf "$tmp"
fi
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
