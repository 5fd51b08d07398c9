/*
 * Declares an empty marker interface with no members.
 */
package app.home.fragment

interface Placeholder
