package com.talnera.neestream.mobile.model.media

/**
 * Body of the token request; it carries no fields of its own.
 */
class AuthRequest
