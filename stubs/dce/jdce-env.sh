# Stand-in for the DCE command environment: sourced by the stand-in DCE scripts. Finds the
# java command and the class path of the jdce stand-in (written to /opt/dcelocal/etc/jdce.conf
# by setup-dcelocal.sh; JDCE_JAVA / JDCE_CLASSPATH in the environment win), and the cell file
# setting JDCE_CELL_FILE that the consoles and the agent share.
JDCE_DCELOCAL=${JDCE_DCELOCAL:-/opt/dcelocal}
if [ -f "$JDCE_DCELOCAL/etc/jdce.conf" ]; then
    . "$JDCE_DCELOCAL/etc/jdce.conf"
fi
JDCE_JAVA=${JDCE_JAVA:-java}
if [ -z "$JDCE_CLASSPATH" ]; then
    here=$(dirname "$0")
    JDCE_CLASSPATH="$here/../lib/jdcelib.jar:$here/../lib/*"
fi
export JDCE_CELL_FILE JDCE_CELL_NAME JDCE_HOST JDCE_ADMIN_PASSWORD JDCE_DCELOCAL JDCE_AUDIT_DIR
jdce_tool() {
    "$JDCE_JAVA" -cp "$JDCE_CLASSPATH" com.syrerio.cmgr.jdce.base.DceTool "$@"
}
# Starts the stand-in processes of the daemons given (default: every daemon the cell has
# configured) that are not running yet; pid files in $JDCE_DCELOCAL/var/run.
jdce_start_daemons() {
    run="$JDCE_DCELOCAL/var/run"
    mkdir -p "$run"
    list=$*
    [ -n "$list" ] || list=$(jdce_tool daemons)
    for d in $list; do
        if [ -f "$run/$d.pid" ] && kill -0 "$(cat "$run/$d.pid")" 2>/dev/null; then
            continue
        fi
        if [ -x "$JDCE_DCELOCAL/bin/$d" ]; then
            setsid "$JDCE_DCELOCAL/bin/$d" </dev/null >/dev/null 2>&1 &
            echo $! > "$run/$d.pid"
        fi
    done
}
