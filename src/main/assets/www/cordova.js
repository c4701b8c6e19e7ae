// Page side of the Cordova 2.x bridge for the stand-in web view (stubs/src/org/apache/cordova):
// cordova.exec(success, fail, service, action, args) calls _cordovaNative.exec; the native side
// answers with cordova.callbackFromNative(id, ok, status, [message], keepCallback).
(function () {
    var callbacks = {}, seq = Math.floor(Math.random() * 1000000000);
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            var id = service + seq++;
            if (success || fail) callbacks[id] = {success: success, fail: fail};
            window._cordovaNative.exec(service, action, id, JSON.stringify(args || []));
        },
        callbackFromNative: function (id, ok, status, args, keepCallback) {
            var cb = callbacks[id];
            if (!keepCallback) delete callbacks[id];
            var f = cb && (ok ? cb.success : cb.fail);
            if (f) f.apply(null, args);
        }
    };
    document.addEventListener('DOMContentLoaded', function () {
        var e = document.createEvent('Events');
        e.initEvent('deviceready', false, false);
        document.dispatchEvent(e);
    });
})();
