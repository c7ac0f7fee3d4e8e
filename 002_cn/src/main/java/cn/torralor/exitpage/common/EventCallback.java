/*
 * A unit of work that EventDispatcher passes itself to; implementations use its static buffers and
 * context.
 */
package cn.torralor.exitpage.common;

interface EventCallback{
    void onEvent(EventDispatcher controller);
}
