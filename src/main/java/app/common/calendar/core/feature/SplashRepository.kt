/*
 * Empty class that ZSBMyApplication registers as a single Koin instance.
 */
package app.common.calendar.core.feature

class SplashRepository
