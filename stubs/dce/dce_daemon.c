/*
 * Stand-in for a DCE daemon process (dced, secd, cdsadv, cdsd, gdad, dtsd, the time providers,
 * auditd): installed under each daemon's name in /opt/dcelocal/bin by setup-dcelocal.sh and
 * started by dce_conf.sh start, so that a process of that name runs while the daemon is up in
 * the jdce stand-in's cell. It only waits until it is stopped.
 */
#include <unistd.h>

int main(void)
{
    for (;;)
        pause();
    return 0;
}
