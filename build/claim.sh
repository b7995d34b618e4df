#!/usr/bin/env bash
# Developer helper: claims a new type name for a helper session, so two sessions do not write the
# same class. Prints the owner; exit 0 if the caller owns it now, 1 if another session does.
# Usage: build/claim.sh <TypeName or package.Type> <helper-id>
set -u
name=$1 me=$2 ledger=/tmp/wallpaper-claims.txt
exec 9>>"$ledger.lock"; flock 9
owner=$(awk -v n="$name" '$1==n {print $2; exit}' "$ledger" 2>/dev/null)
if [ -z "$owner" ]; then echo "$name $me" >> "$ledger"; owner=$me; fi
echo "$name owned by $owner"
[ "$owner" = "$me" ]
