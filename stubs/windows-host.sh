#!/usr/bin/env bash
# Stand-in for the Windows host of me.isaiah.menu, for running it on other systems, where each
# Windows path the code names is one file name in the working folder. Lays out target/windows-host
# with both Start Menu "Programs" folders (the .lnk shortcuts beside this script), the names under
# which the code finds their entries, %SystemRoot%\system32\control.exe and a default handler that
# prints "opened <path>" in place of the shell's open, then starts the given main class there, with
# user.home at C:\Users\<login name>.
# Usage, after mvn package and on a display: stubs/windows-host.sh me.isaiah.menu.ButtonHijack
set -e
stubs=$(cd "$(dirname "$0")" && pwd)
work="$stubs/../target/windows-host"
rm -rf "$work"
mkdir -p "$work"
cd "$work"

machine='C:\ProgramData\Microsoft\Windows\Start Menu\Programs'
home="C:\\Users\\$(id -un)"
user="$home\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs"
cp -r "$stubs/machine" "$machine"
cp -r "$stubs/user" "$user"
touch "$machine/desktop.ini" "$user/desktop.ini"
# The code finds an entry as "<folder's absolute path>\<entry>": one more name, linked to the entry.
links() {
	find "$@" -name '*.lnk' | while read -r f; do
		ln -sf "$work/$f" "$(dirname "$f")\\$(basename "$f")"
	done
}
links "$machine" "$user"
# Those of the subfolders' entries lie in the per-user folder and are listed as entries too.
links "$user" -maxdepth 1 -name '*\\*'

export SystemRoot='C:\Windows'
mkdir "$SystemRoot\\system32"
printf 'MZ\0\0' > "$SystemRoot\\system32/control.exe"

# The only handler the desktop sees (XDG_DATA_DIRS hides the system's, and its file types).
export XDG_DATA_HOME="$work/xdg-data" XDG_DATA_DIRS="$work/xdg-data" XDG_CONFIG_HOME="$work/xdg-config"
mkdir -p "$XDG_DATA_HOME/applications" "$XDG_CONFIG_HOME"
printf '[Desktop Entry]\nType=Application\nName=Open\nExec=echo opened %%f\n' > "$XDG_DATA_HOME/applications/open.desktop"
printf '[Default Applications]\ninode/directory=open.desktop\napplication/octet-stream=open.desktop\ntext/plain=open.desktop\n' > "$XDG_CONFIG_HOME/mimeapps.list"

exec java --add-exports java.desktop/sun.awt.shell=ALL-UNNAMED -Duser.home="$home" -cp "$stubs/../target/menu-1.0.jar" "$1"
