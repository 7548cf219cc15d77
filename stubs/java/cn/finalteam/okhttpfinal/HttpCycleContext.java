// Stand-in for the okhttpfinal library (not served by any registry): the owner of a request,
// an activity or fragment of the app.
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
}
