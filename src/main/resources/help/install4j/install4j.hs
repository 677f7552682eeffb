<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Help</title>
  <maps>
    <homeID>install4j.steps.general</homeID>
    <mapref location="install4j.jhm"/>
  </maps>
</helpset>
