/*
 * Declares an empty class with no members in this package.
 */
package com.dalritec.social.view.label.ui

class CommentItemLevel1ExternalSyntheticBackport0
