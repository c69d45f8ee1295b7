#!/bin/sh
# Stand-in for the DCE command script cdscp.sh: runs the jdce stand-in's tool on the cell file
# shared with the consoles and the agent (see jdce-env.sh and DceTool).
. "$(dirname "$0")/jdce-env.sh"
jdce_tool cdscp "$@"
