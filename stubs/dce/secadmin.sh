#!/bin/sh
# Stand-in for the DCE command script secadmin.sh: runs the jdce stand-in's tool on the cell file
# shared with the consoles and the agent (see jdce-env.sh and DceTool); "start" also starts the
# stand-in secd process.
. "$(dirname "$0")/jdce-env.sh"
jdce_tool secadmin "$@" || exit 1
for a in "$@"; do action=$a; done
if [ "$action" = start ]; then
    jdce_start_daemons secd
fi
exit 0
