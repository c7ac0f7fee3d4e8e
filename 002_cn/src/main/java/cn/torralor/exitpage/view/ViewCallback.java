package cn.torralor.exitpage.view;

/**
 * Handed to the header view together with its owner; it has no methods.
 */
interface ViewCallback {
}
