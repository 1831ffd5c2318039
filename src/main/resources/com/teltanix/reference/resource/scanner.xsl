<?xml version="1.0" encoding="ISO-8859-1"?>
<!--
  Turns the pages of the Reference Scanner into HTML. A page is a <page> element; a <replace>
  block that no page class replaced shows its content; other HTML elements are copied.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

<xsl:output method="html" encoding="ISO-8859-1"/>

<xsl:template match="/page">
  <html>
    <head>
      <title><xsl:value-of select="(.//title)[1]"/></title>
      <link rel="stylesheet" type="text/css" href="scanner.css"/>
    </head>
    <body><xsl:apply-templates/></body>
  </html>
</xsl:template>

<xsl:template match="replace"><xsl:apply-templates/></xsl:template>

<xsl:template match="header">
  <xsl:if test="not(@status='disabled')">
    <div class="header">
      <img src="logoRefScan218x50-c9c9d8.gif" width="218" height="50" alt=""/>
      <span class="product">Reference Scanner</span>
    </div>
  </xsl:if>
</xsl:template>

<xsl:template match="title"><h1><xsl:apply-templates/></h1></xsl:template>

<xsl:template match="navibar"><div class="navibar"><xsl:apply-templates/></div></xsl:template>

<xsl:template match="navibar-item">
  <a class="navibar" href="{@href}"><xsl:value-of select="@text"/></a>
</xsl:template>

<xsl:template match="navibar-tab"><xsl:text> | </xsl:text></xsl:template>

<xsl:template match="menubar"><div class="menubar"><xsl:apply-templates/></div></xsl:template>

<xsl:template match="menubar-item">
  <a class="menubar" href="{@href}" title="{@title}">[<xsl:value-of select="@text"/>]</a>
  <xsl:text> </xsl:text>
</xsl:template>

<!-- the snapshot and diff tables; a row is a row element -->
<xsl:template match="snapshot|snapshot-with-bargraph|snapshot-diff|snapshot-diff-with-bargraph">
  <h2><xsl:value-of select="@name"/></h2>
  <p class="info">Taken at <xsl:value-of select="@time"/>
    <xsl:if test="string(@filter)">, filter "<xsl:value-of select="@filter"/>"</xsl:if></p>
  <table class="snapshot">
    <tr>
      <th><a href="?sort=1" title="Sort by count">count</a></th>
      <xsl:if test="@showmem='true'"><th><a href="?sort=2" title="Sort by memory">memory</a></th></xsl:if>
      <th><a href="?sort=0" title="Sort by name">class</a></th>
      <th>loader</th>
      <xsl:if test="contains(local-name(), 'bargraph')"><th></th></xsl:if>
    </tr>
    <xsl:apply-templates select="row"/>
  </table>
</xsl:template>

<xsl:template match="row">
  <tr class="{@style}">
    <td class="value"><xsl:value-of select="@value"/></td>
    <xsl:if test="../@showmem='true'"><td class="value"><xsl:value-of select="@mem"/></td></xsl:if>
    <td>
      <xsl:choose>
        <xsl:when test="@link"><a href="{@link}"><xsl:value-of select="@class"/></a></xsl:when>
        <xsl:otherwise><xsl:value-of select="@class"/></xsl:otherwise>
      </xsl:choose>
    </td>
    <td>
      <xsl:if test="@cl">
        <a href="helpOnCL.page?cldesc={@cldesc}" title="{@cldesc}"><xsl:value-of select="@cl"/></a>
      </xsl:if>
    </td>
    <xsl:if test="contains(local-name(..), 'bargraph')">
      <td class="bars">
        <xsl:if test="@minusspace"><span class="space" style="width:{@minusspace * 2}px"></span></xsl:if>
        <xsl:if test="@minusbar"><span class="minusbar" style="width:{@minusbar * 2}px"></span></xsl:if>
        <xsl:if test="@bar"><span class="bar" style="width:{@bar * 2}px"></span></xsl:if>
        <xsl:if test="@plusbar"><span class="bar" style="width:{@plusbar * 2}px"></span></xsl:if>
      </td>
    </xsl:if>
  </tr>
</xsl:template>

<xsl:template match="group-by-class|group-by-class-diff">
  <h2>Instances of <xsl:value-of select="@class"/> by the classes that reference them</h2>
  <xsl:if test="@empty='true'"><p>No instance found.</p></xsl:if>
  <pre class="result"><xsl:apply-templates/></pre>
</xsl:template>

<xsl:template match="scanned-references">
  <xsl:if test="@empty='true'"><p>No reference found.</p></xsl:if>
  <pre class="result"><xsl:apply-templates/></pre>
</xsl:template>

<xsl:template match="anchor"><a name="{@name}"></a></xsl:template>

<xsl:template match="add-info"><span class="add-info"> (<xsl:apply-templates/>)</span></xsl:template>

<xsl:template match="status"><div class="status"><xsl:apply-templates/></div></xsl:template>

<xsl:template match="red"><span class="red"><xsl:apply-templates/></span></xsl:template>

<xsl:template match="blink"><span class="blink"><xsl:apply-templates/></span></xsl:template>

<xsl:template match="logon">
  <form action="heapprofile.page" method="get">
    User <input type="text" name="user" value="{@user}"/>
    Password <input type="password" name="pass" value="{@pass}"/>
    <input type="submit" value="Log on"/>
  </form>
</xsl:template>

<xsl:template match="reset-logon">
  <form action="start.page" method="get">
    <input type="hidden" name="clean" value="true"/>
    User <input type="text" name="user" value="{@user}"/>
    Password <input type="password" name="pass" value="{@password}"/>
    <input type="submit" value="Restore the default logon"/>
  </form>
</xsl:template>

<xsl:template match="proxy-activation">
  <form action="registerBefore.page" method="get">
    <table>
      <tr><td>Activation (your e-mail address)</td><td><input type="text" name="activation" value="{@activation}"/></td></tr>
      <tr><td>HTTP proxy host (may be empty)</td><td><input type="text" name="proxy" value="{@proxy}"/></td></tr>
      <tr><td>HTTP proxy port</td><td><input type="text" name="port" value="{@port}"/></td></tr>
    </table>
    <input type="submit" value="Register"/>
  </form>
</xsl:template>

<xsl:template match="*">
  <xsl:copy><xsl:copy-of select="@*"/><xsl:apply-templates/></xsl:copy>
</xsl:template>

</xsl:stylesheet>
