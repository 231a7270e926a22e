-- Stand-in for the app's server database: the reference rows the real server holds and the
-- app expects (its version row, the credentials row Login reads, cities, the catalogue) and
-- one agent account to log in with.  Loaded by stubs/db.sh after schema.sql.
set search_path to talvotia;

-- Login's version check: the app is version 11; a higher version here opens the upgrade box.
insert into tversionctrltbl (module, role, version, link, usage) values
    ('hotel', 'hm', 11, 'http://127.0.0.1/talvotia/hotel-hm.apk', 'http://127.0.0.1/talvotia/usage.html');

-- Login reads key/pass from the row with status 1.
insert into credtbl (key, pass, status) values ('stand-in-key', 'stand-in-pass', 1);

insert into pdscitytbl (cityid, cityname, redirectip) values
    (1, 'Mysuru', null),
    (2, 'Bengaluru', null),
    (3, 'Hubballi', null);

-- Catalogue: vtype 1 = hotel, 2 = grocery shop.
insert into pfoodcategorytbl (categoryid, category, vtype, img) values
    (1, 'Starters', 1, 0),
    (2, 'Main Course', 1, 0),
    (3, 'Beverages', 1, 0),
    (4, 'Grains', 2, 0),
    (5, 'Oils', 2, 0);

insert into pitemtbl (itemid, itemname, catid, img) values
    (1, 'Gobi Manchurian', 1, 0),
    (2, 'Paneer Tikka', 1, 0),
    (3, 'Veg Biryani', 2, 0),
    (4, 'Masala Dosa', 2, 0),
    (5, 'Filter Coffee', 3, 0),
    (6, 'Mango Lassi', 3, 0),
    (7, 'Basmati Rice', 4, 0),
    (8, 'Toor Dal', 4, 0),
    (9, 'Sunflower Oil', 5, 0),
    (10, 'Groundnut Oil', 5, 0);

-- The agent: user 1, confirmed (status 1), in city 1.
insert into tusertbl (usrid, usrname, mobno, password, status, cityid, contactno) values
    (1, 'Asha Agent', '9000000001', 'agent123', 1, 1, '9000000001');

-- The agent's own agency row (vtype 10) and one business it looks after.
insert into photeltbl (hid, hname, agentid, vtype, status, img, cityid, area, landmark, contact, hlat, hlong) values
    (1, 'Asha Agency', null, 10, 1, 0, 1, 'Saraswathipuram', 'Near Water Tank', '9000000001', 12.3100, 76.6300),
    (2, 'Green Leaf Hotel', 1, 1, 1, 0, 1, 'Kuvempunagar', 'Opposite Post Office', '9000000002', 12.2900, 76.6200);

-- The agent manages its agency row, approved (status 1).
insert into thmtbl (hmid, usrid, hid, vtype, status) values (1, 1, 1, 10, 1);

select setval(pg_get_serial_sequence('talvotia.pdscitytbl', 'cityid'), (select max(cityid) from pdscitytbl));
select setval(pg_get_serial_sequence('talvotia.pfoodcategorytbl', 'categoryid'), (select max(categoryid) from pfoodcategorytbl));
select setval(pg_get_serial_sequence('talvotia.pitemtbl', 'itemid'), (select max(itemid) from pitemtbl));
select setval(pg_get_serial_sequence('talvotia.tusertbl', 'usrid'), (select max(usrid) from tusertbl));
select setval(pg_get_serial_sequence('talvotia.photeltbl', 'hid'), (select max(hid) from photeltbl));
select setval(pg_get_serial_sequence('talvotia.thmtbl', 'hmid'), (select max(hmid) from thmtbl));
