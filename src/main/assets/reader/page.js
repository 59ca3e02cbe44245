//<![CDATA[
// The reader's page script. The chapter's base URL carries direction=HORIZONTAL|VERTICAL. The page
// reports its size (along the reading direction) to the Java interface FolioPageFragment when it
// has loaded, and again when its font changes; Java restyles it with setBackground, setFontName
// and nightMode, and asks getFirstVisibleSpan for the first element in view.
(function () {
    var horizontal = /direction=HORIZONTAL/.test(location.search);

    function page() {
        return document.scrollingElement || document.documentElement;
    }

    function setClass(name, all) {
        for (var i = 0; i < all.length; i++) {
            document.body.classList.remove(all[i]);
        }
        if (name) {
            document.body.classList.add(name);
        }
    }

    window.setBackground = function (name, all) {
        document.body.classList.remove('nightMode');
        setClass(name, all);
    };

    window.nightMode = function (on) {
        document.body.classList.toggle('nightMode', on);
    };

    window.setFontName = function (name, all) {
        setClass(name, all);
        var e = page();
        FolioPageFragment.onFontLoadFinish(e.scrollWidth, e.scrollHeight, e.clientWidth, e.clientHeight);
    };

    window.getFirstVisibleSpan = function (isHorizontal) {
        var all = document.body.getElementsByTagName('*'), i = 0;
        while (i < all.length - 1 && all[i].getBoundingClientRect()[isHorizontal ? 'right' : 'bottom'] <= 0) {
            i++;
        }
        var id = all.length > 0 ? all[i].id : '';
        FolioPageFragment.storeFirstVisibleSpan(!!id, id || String(i));
    };

    document.addEventListener('DOMContentLoaded', function () {
        var classes = READER_CLASSES.split(' ');
        for (var i = 0; i < classes.length; i++) {
            if (classes[i]) {
                document.body.classList.add(classes[i]);
            }
        }
    });

    window.addEventListener('load', function () {
        var e = page();
        if (horizontal) {
            FolioPageFragment.setHorizontalPageCount(Math.max(1, Math.round(e.scrollWidth / e.clientWidth)));
            FolioPageFragment.loadingFinished(e.scrollWidth, e.clientWidth);
        } else {
            FolioPageFragment.loadingFinished(e.scrollHeight, e.clientHeight);
        }
    });
})();
//]]>
