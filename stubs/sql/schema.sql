-- Stand-in for the app's server database: the real server (and its PostgreSQL schema) can't
-- be had, so stubs/ keeps one of its own.  Every table and column below is one that the
-- client's code names (SQL text sent with requests 709/714, the TLVs that HotelManagerTlv,
-- SelmeVio, QuaneRix and JalveTro build, and the local mirror's table list in
-- solvonix/DBTables), spelled as the client spells it (descrption, otptabel, adhar, long).
-- Ids are serial primary keys; other columns are plain types.  Where the client joins
-- tables and names a column without its table, that column exists in one table of the join
-- only.  Loaded by stubs/db.sh as user talvotia; running it again starts from scratch.

drop schema if exists talvotia cascade;
create schema talvotia;
set search_path to talvotia;

-- ---------------------------------------------------------------- app version, credentials
-- JalveTro.get_my_version_action (608 TLV), Login's Get_Version_Link (709).
create table tversionctrltbl (
    module  text,
    role    text,
    version integer,
    link    text,
    usage   text
);

-- Login: "select key,pass from talvotia.credtbl where status=1".
create table credtbl (
    key    text,
    pass   text,
    status integer default 0
);

-- JalveTro offline-async requests (503/505/500 TLVs).
create table pasynctbl (
    asyncid serial primary key,
    usrid   integer,
    module  text,
    role    text,
    info    text,
    tlvno   integer
);

-- ---------------------------------------------------------------- places
create table pdscitytbl (
    cityid     serial primary key,
    cityname   text,
    redirectip text
);

create table pcountrytbl (
    countryid   serial primary key,
    countryname text
);

create table pstatetbl (
    stateid   serial primary key,
    statename text,
    countryid integer
);

create table pdisttbl (
    distid    serial primary key,
    distname  text,
    countryid integer,
    stateid   integer
);

create table ptaluktbl (
    talukid   serial primary key,
    talukname text,
    countryid integer,
    stateid   integer,
    distid    integer
);

create table pcitytbl (
    cityid    serial primary key,
    cityname  text,
    countryid integer,
    stateid   integer,
    distid    integer,
    talukid   integer
);

-- ---------------------------------------------------------------- users, login, OTP
-- status 0 = must confirm an OTP first, 1 = confirmed.  mobno is unique: a second
-- registration of the same number is a unique violation (reply ErrorCode#9).
create table tusertbl (
    usrid       serial primary key,
    usrname     text,
    mobno       text unique,
    password    text,
    status      integer default 0,
    phint       text,
    contactno   text,
    address     text,
    adhar       text,
    city        text,
    cityid      integer,
    countryid   integer,
    stateid     integer,
    distid      integer,
    area        text,
    street      text,
    landmark    text,
    dob         text,
    statusquote text,
    mail        text,
    languages   text,
    gender      text,
    livesin     text,
    pnative     text,
    we          text,
    books       text,
    music       text,
    movies      text,
    sports      text
);

create table otptabel (
    usrid       integer,
    otp         text,
    mobno       text,
    otpdatetime text
);

-- ---------------------------------------------------------------- businesses and managers
create table photeltypetbl (
    typeid      serial primary key,
    type        text,
    description text
);

-- A business (hotel, shop) or an agent's own agency row (vtype 10).  agentid is the hid of
-- the agency that looks after the business.  hlat/hlong are its position.
create table photeltbl (
    hid            serial primary key,
    hname          text,
    agentid        integer,
    vtype          integer,
    status         integer default 0,
    img            integer default 0,
    countryid      integer,
    stateid        integer,
    distid         integer,
    cityid         integer,
    area           text,
    landmark       text,
    hpcode         text,
    contact        text,
    rating         integer,
    typeid         integer,
    hlat           real,
    hlong          real,
    acntdesc       text,
    acntholdername text,
    email          text,
    businessname   text,
    btype          text,
    acntno         text,
    ifsccode       text,
    beneficiary    text,
    acnttype       text,
    opay           text
);

-- A user managing a business; status 0 = not yet approved.
create table thmtbl (
    hmid   serial primary key,
    usrid  integer,
    hid    integer,
    vtype  integer,
    status integer default 0,
    adm    integer default 0,
    view   integer default 0,
    rating integer,
    level  integer,
    advid  integer
);

-- ---------------------------------------------------------------- staff
-- key = "<usrid>_<hid>_<vtype>", unique: registering the same delivery boy twice is a
-- unique violation (reply ErrorCode#9).
create table tdboytbl (
    dbid    serial primary key,
    usrid   integer,
    hid     integer,
    agentid integer,
    vtype   integer,
    key     text unique,
    status  integer default 0,
    wstat   integer default 0,
    rating  integer default 0,
    level   integer,
    advid   integer
);

-- Delivery boys' last known positions (Delivery_assign's distance query).
create table tloctbl (
    dbusrid integer,
    lat     real,
    lng     real
);

create table tchefftbl (
    chid   serial primary key,
    usrid  integer,
    hid    integer,
    status integer default 1,
    wstat  integer default 0,
    rating integer default 0,
    level  integer,
    advid  integer
);

create table twaitertbl (
    wid    serial primary key,
    usrid  integer,
    hid    integer,
    status integer default 1,
    wstat  integer default 0,
    rating integer default 0,
    level  integer,
    advid  integer
);

create table tfoodytbl (
    fid    serial primary key,
    usrid  integer,
    status integer default 1,
    rating integer default 0,
    level  integer,
    advid  integer
);

-- ---------------------------------------------------------------- catalogue and menus
-- The catalogue: categories per vertical type (vtype 1 hotel, 2 grocery, ...) and items.
create table pfoodcategorytbl (
    categoryid serial primary key,
    category   text,
    vtype      integer,
    img        integer default 0
);

create table pitemtbl (
    itemid   serial primary key,
    itemname text,
    catid    integer,
    img      integer default 0
);

-- A business's own categories (copied from the catalogue, same categoryid).
create table thotelcategorytbl (
    hid        integer,
    categoryid integer,
    category   text
);

-- A business's items; pitemid is the catalogue item it was copied from.
create table titemtbl (
    itemid     serial primary key,
    hid        integer,
    categoryid integer,
    pitemid    integer,
    itemname   text,
    itemcost   numeric,
    status     integer default 1,
    rating     integer
);

-- Packages (sizes, prices) of an item.
create table titempackagetbl (
    pkgid      serial primary key,
    hid        integer,
    pitemid    integer,
    descrption text,
    itemcost   numeric,
    status     integer default 1
);

-- Items sold out for a day.
create table titmovrtbl (
    itemid integer,
    hid    integer,
    exdate text
);

-- ---------------------------------------------------------------- delivery orders
-- hmid/hmusrid: the manager (thmtbl row, its user) the order is assigned through;
-- dbid/dbusrid: the delivery boy (tdboytbl row, its user).
create table tdotbl (
    doid         serial primary key,
    hid          integer,
    fid          integer,
    usrid        integer,
    docost       numeric,
    delchrg      numeric,
    dodate       text,
    dotime       text,
    status       integer default 0,
    name         text,
    contact      text,
    dstreet      text,
    dlandmark    text,
    darea        text,
    dhno         text,
    adhar        text,
    dcity        text,
    lat          real,
    long         real,
    fchef        text,
    fdboy        text,
    hotelname    text,
    dtype        text,
    hmid         integer,
    hmusrid      integer,
    dbid         integer,
    dbusrid      integer,
    pickuptime   text,
    deliverytime text
);

create table tdoitemtbl (
    doitemid   serial primary key,
    doid       integer,
    itemid     integer,
    categoryid integer,
    quantity   integer,
    itemcost   numeric
);

create table tassigndotbl (
    adoid    serial primary key,
    doid     integer,
    hid      integer,
    fid      integer,
    fusrid   integer,
    chid     integer,
    dbid     integer,
    hmid     integer,
    adodate  text,
    adocost  numeric,
    fname    text,
    fchef    text,
    fdboy    text,
    status   integer default 0
);

-- ---------------------------------------------------------------- dine-in (regular) orders
create table thblocks (
    hblockid  serial primary key,
    hid       integer,
    blockdesc text,
    tableno   integer
);

create table thotelview (
    hblockid  integer,
    hid       integer,
    blockdesc text,
    tableno   integer
);

create table ptable (
    tableno integer
);

create table trotbl (
    roid      serial primary key,
    hid       integer,
    blocks    text,
    blockdesc text,
    tableno   integer,
    token     integer,
    rocost    numeric,
    rodate    text,
    rotime    text,
    status    integer default 0
);

create table troitemtbl (
    roitemid   serial primary key,
    roid       integer,
    itemid     integer,
    categoryid integer,
    itemcost   numeric,
    quantity   integer
);

create table tassignrotbl (
    aroid   serial primary key,
    roid    integer,
    hid     integer,
    chid    integer,
    wid     integer,
    hmid    integer,
    arodate text,
    arotime text,
    status  integer default 0
);

create table pcustcalltbl (
    callid serial primary key,
    call   text
);

create table thcustcalltbl (
    custcallid serial primary key,
    hid        integer,
    callid     integer
);

create table pdeliveryverticles (
    verid    serial primary key,
    verticle text,
    type     integer
);

-- ---------------------------------------------------------------- bills and plans
create table hbillsumtbl (
    sid     serial primary key,
    hid     integer,
    usrid   integer,
    totbill numeric,
    disc    numeric,
    tax     numeric,
    payable numeric,
    role    text,
    epoch   bigint
);

create table hbilltbl (
    bid      serial primary key,
    sid      integer,
    hid      integer,
    usrid    integer,
    itemid   integer,
    itemname text,
    itemcost numeric,
    quantity integer
);

create table tplanstbl (
    hid      integer,
    amt      numeric,
    offer    text,
    plantype text,
    duration text,
    subs     text
);

-- ---------------------------------------------------------------- SelmeVio's other login variants
create table datacollectortbl (
    did      serial primary key,
    sid      integer,
    name     text,
    contact  text,
    loginid  text,
    password text,
    level    integer,
    status   integer default 0
);

create table tleadertbl (
    leaderid      serial primary key,
    leadername    text,
    loginid       text,
    password      text,
    status        integer default 0,
    candid        integer,
    candidatename text,
    elebatchid    integer,
    batchname     text,
    srvpvg        integer,
    camppvg       integer,
    pollpvg       integer
);

create table tsubleadertbl (
    subleaderid    serial primary key,
    subleadername  text,
    loginid        text,
    password       text,
    status         integer default 0,
    candid         integer,
    candidatename  text,
    elebatchid     integer,
    batchname      text,
    srvpvg         integer,
    camppvg        integer,
    pollpvg        integer
);

create table tcandidatetbl (
    candid        serial primary key,
    candidatename text,
    type          text,
    loginid       text,
    password      text,
    status        integer default 0,
    elebatchid    integer,
    batchname     text
);

create table tadmintbl (
    adminid   serial primary key,
    adminname text,
    loginid   text,
    password  text,
    status    integer default 0,
    verticle  text,
    batchid   integer,
    batchname text
);

create table trestbl (
    resid     serial primary key,
    adminid   integer,
    type      text,
    loginid   text,
    password  text,
    status    integer default 0,
    batchid   integer,
    batchname text,
    verticle  text
);

create table tmonitortbl (
    monitorid serial primary key,
    adminid   integer,
    type      text,
    loginid   text,
    password  text,
    status    integer default 0,
    batchid   integer,
    batchname text,
    verticle  text
);

create table tscusertbl (
    scusrid   serial primary key,
    name      text,
    contactno text,
    loginid   text,
    password  text,
    prv       integer default 0,
    status    integer default 0
);

create table trusertbl (
    trusrid   serial primary key,
    name      text,
    contactno text,
    loginid   text,
    password  text,
    status    integer default 0
);

create table tteachertbl (
    usrid  integer,
    instid integer,
    level  integer,
    status integer default 0
);

create table pinsttbl (
    instid   serial primary key,
    instname text
);

create table pinsttypetbl (
    type        integer,
    description text
);

-- Named only by demo main() methods (SolvoNix's compression demo, parseMakeExecute's test).
create table pclasstbl (
    classid   serial primary key,
    classname text
);

create table tstudentinformationtbl (
    studid serial primary key,
    gender text
);

create table tattperctbl (
    studid integer,
    subid  integer,
    perc   numeric
);
