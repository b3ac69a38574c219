package smb.z.theatre

/**
 * Has no members or behavior.
 */
class dd
