#!/bin/sh
# Stand-in for the DCE configuration script dce_conf.sh: configures and unconfigures this
# host's daemons in the jdce stand-in's cell and rewrites the /opt/dcelocal markers (see
# DceTool); "start" and "stop" also start and stop the stand-in daemon processes
# ($JDCE_DCELOCAL/bin/<daemon>, pid files in $JDCE_DCELOCAL/var/run).
. "$(dirname "$0")/jdce-env.sh"
run="$JDCE_DCELOCAL/var/run"
action=
for a in "$@"; do action=$a; done
case "$action" in
start)
    jdce_tool dce_conf start || exit 1
    jdce_start_daemons
    ;;
stop)
    jdce_tool dce_conf stop || exit 1
    for f in "$run"/*.pid; do
        [ -f "$f" ] || continue
        kill "$(cat "$f")" 2>/dev/null
        rm -f "$f"
    done
    ;;
*)
    jdce_tool dce_conf "$@" || exit 1
    # daemons unconfigured by the command stop running
    for f in "$run"/*.pid; do
        [ -f "$f" ] || continue
        d=$(basename "$f" .pid)
        if ! jdce_tool daemons | grep -qx "$d"; then
            kill "$(cat "$f")" 2>/dev/null
            rm -f "$f"
        fi
    done
    ;;
esac
exit 0
