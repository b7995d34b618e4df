package unnamed

/**
 * Every RequiredInformation member is forwarded to the wrapped requiredInfo.
 */
class RequiredInfoWrapper(
    requiredInfo: RequiredInfo
) : RequiredInformation by requiredInfo
