/*
 * Open base type for values sent through the shared event flow.
 */
package com.ellerix.uicore.entity

open class Event
